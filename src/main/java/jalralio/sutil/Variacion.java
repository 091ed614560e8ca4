package jalralio.sutil;

/**
 * Combinations of positions.
 */
public final class Variacion {

    private Variacion() {
    }

    /**
     * Every way of choosing k of the positions 0..n-1 without repeating one, each row in ascending
     * order and the rows in lexicographic order. For n 3 and k 2: {0,1}, {0,2}, {1,2}.
     */
    public static int[][] sinRepetir(int n, int k) {
        if (k < 0 || k > n) {
            return new int[0][];
        }
        long total = 1;
        for (int i = 0; i < k; i++) {
            total = total * (n - i) / (i + 1);
        }
        int[][] res = new int[(int) total][];
        int[] c = new int[k];
        for (int i = 0; i < k; i++) {
            c[i] = i;
        }
        for (int r = 0; r < res.length; r++) {
            res[r] = c.clone();
            // Next combination: the rightmost position that can still move goes up by one and the
            // ones after it follow it.
            int i = k - 1;
            while (i >= 0 && c[i] == n - k + i) {
                i--;
            }
            if (i >= 0) {
                c[i]++;
                for (int j = i + 1; j < k; j++) {
                    c[j] = c[j - 1] + 1;
                }
            }
        }
        return res;
    }
}
