/*
 * Byte grid of width b and height c, stored row by row as a[y][x]. Cells are set from an int cut
 * down to a byte, or from a boolean as 1 or 0. toString prints each row as space-prefixed digits.
 */
package c.c.f.q.c;

import java.lang.reflect.Array;

public final class b_2 {
  public final byte[][] a;
  public final int b;
  public final int c;

  public b_2(int width, int height) {
    a = (byte[][]) Array.newInstance(Byte.TYPE, height, width);
    this.b = width;
    this.c = height;
  }

  public byte a(int x, int y) {
    return a[y][x];
  }

  public void b(int x, int y, int value) {
    a[y][x] = (byte) value;
  }

  public void c(int x, int y, boolean value) {
    a[y][x] = (byte) (value ? 1 : 0);
  }

  @Override
  public String toString() {
    // The capacity is two characters per cell plus 2. For a 3 by 2 grid that is 14, which is
    // exactly the output length including its two newlines.
    int capacity = 2 * b * c + 2;
    StringBuilder result = new StringBuilder(capacity);
    for (int y = 0; y < c; ++y) {
      byte[] bytes = a[y];
      for (int x = 0; x < b; ++x) {
        // Cells other than 0 and 1 are printed blank
        switch(bytes[x]) {
          case 0:
          result.append(" 0");
          break;
          case 1:
          result.append(" 1");
          break;
          default:
          result.append("  ");
          break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }

}
