package app.scanner;

import b.e.b.m1;

public final class CloseOnFailureListener implements c.c.b.b.j.e {
    public final m1 imageProxy;

    public CloseOnFailureListener(m1 imageProxy) {
        this.imageProxy = imageProxy;
    }

    @Override
    public final void a(Exception exc) {
        this.imageProxy.close();
    }
}
