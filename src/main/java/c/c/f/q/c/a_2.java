/*
 * Holder that pairs two byte arrays in final fields, keeping the arrays exactly as passed.
 */
package c.c.f.q.c;

public final class a_2 {

  public final byte[] a;
  public final byte[] b;

  public a_2(byte[] first, byte[] second) {
    this.a = first;
    this.b = second;
  }
}
