/*
 * A breadth-first path over the current map's tile grid (LevelData) that walks around blocked
 * tiles. find() gives the steps as directions (1 up, 2 down, 3 left, 4 right), or null when no
 * tile within range of the target can be reached. range 0 means the target tile itself; with
 * mode 0 the range counts steps (|dx| + |dy|), with mode 1 it is a square (max(|dx|, |dy|)).
 */
package unnamed;

public final class PathFinder {
   // Beyond this many tiles searched the target counts as unreachable.
   private static final int MAX_NODES = 4096;
   private static final byte[] DX = {0, 0, 0, -1, 1};
   private static final byte[] DY = {0, -1, 1, 0, 0};

   private final int startX;
   private final int startY;
   private final int targetX;
   private final int targetY;
   private final int range;
   private final int mode;

   public PathFinder(int startX, int startY, int targetX, int targetY, byte range, byte mode) {
      this.startX = startX;
      this.startY = startY;
      this.targetX = targetX;
      this.targetY = targetY;
      this.range = range;
      this.mode = mode;
   }

   private boolean isGoal(int x, int y) {
      int dx = MathUtil.abs(x - this.targetX);
      int dy = MathUtil.abs(y - this.targetY);
      return (this.mode == 1 ? Math.max(dx, dy) : dx + dy) <= this.range;
   }

   // Read from LevelData's own grids: a tile is walkable when its tile id is not negative, and
   // open when also no box stands on it.
   private static boolean isWalkable(LevelData map, int x, int y) {
      short[][] tiles = map.tiles;
      return tiles != null && y >= 0 && x >= 0 && y < tiles.length && x < tiles[y].length && tiles[y][x] >= 0;
   }

   private static boolean isOpen(LevelData map, int x, int y) {
      if (!isWalkable(map, x, y)) {
         return false;
      }
      byte[][] blocked = map.blockedTiles;
      return blocked == null || y >= blocked.length || x >= blocked[y].length || blocked[y][x] <= 0;
   }

   public byte[] find() {
      LevelData map = LevelData.instance;
      if (map == null || map.tiles == null) {
         return null;
      }
      if (this.isGoal(this.startX, this.startY)) {
         return new byte[0];
      }
      int rows = map.tiles.length;
      int cols = 0;
      for (int r = 0; r < rows; r++) {
         if (map.tiles[r] != null && map.tiles[r].length > cols) {
            cols = map.tiles[r].length;
         }
      }
      if (rows == 0 || cols == 0) {
         return null;
      }
      // from[i] is the direction that reached tile i (0 = not reached yet).
      byte[] from = new byte[rows * cols];
      int[] queue = new int[Math.min(rows * cols, MAX_NODES)];
      int head = 0;
      int tail = 0;
      int start = this.startY * cols + this.startX;
      if (this.startX < 0 || this.startY < 0 || this.startX >= cols || this.startY >= rows) {
         return null;
      }
      from[start] = -1;
      queue[tail++] = start;
      while (head < tail) {
         int cur = queue[head++];
         int cx = cur % cols;
         int cy = cur / cols;
         for (byte d = 1; d <= 4; d++) {
            int nx = cx + DX[d];
            int ny = cy + DY[d];
            if (nx < 0 || ny < 0 || nx >= cols || ny >= rows) {
               continue;
            }
            int next = ny * cols + nx;
            if (from[next] != 0) {
               continue;
            }
            boolean goal = this.isGoal(nx, ny);
            boolean isTarget = nx == this.targetX && ny == this.targetY;
            // The target tile may hold the entity walked to, so only its ground must be walkable.
            if (!(isOpen(map, nx, ny) || isTarget && isWalkable(map, nx, ny))) {
               continue;
            }
            from[next] = d;
            if (goal) {
               return this.trace(from, next, start, cols);
            }
            if (isTarget) {
               continue;
            }
            if (tail == queue.length) {
               return null;
            }
            queue[tail++] = next;
         }
      }
      return null;
   }

   private byte[] trace(byte[] from, int end, int start, int cols) {
      int length = 0;
      for (int i = end; i != start; length++) {
         byte d = from[i];
         i = (i / cols - DY[d]) * cols + (i % cols - DX[d]);
      }
      byte[] path = new byte[length];
      for (int i = end, k = length - 1; i != start; k--) {
         byte d = from[i];
         path[k] = d;
         i = (i / cols - DY[d]) * cols + (i % cols - DX[d]);
      }
      return path;
   }
}
