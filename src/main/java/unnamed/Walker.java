package unnamed;

public final class Walker {

    public Spawn position;     // current position
    public char colorCode;      // color (fixed at birth)

    public final dla owner;

    /** Draw this walker as a colored point at its offset position. */
    public final void draw() {
        switch (colorCode) {
            case 1:
                owner.b(255, 0, 0);
                break;
            case 2:
                owner.b(0, 255, 0);
                break;
            case 3:
                owner.b(0, 0, 255);
                break;
            default:
                break;
        }
        owner.a(owner.offsetX + position.posX, owner.offsetY + position.posY);
    }

    /** Move in a random cardinal direction on the integer grid. */
    public final void move() {
        int direction = owner.a_3(3);

        switch (direction) {
            case 0:
                position.posX++;
                break;
            case 1:
                position.posY++;
                break;
            case 2:
                position.posX--;
                break;
            case 3:
                position.posY--;
                break;
            default:
                break;
        }

        // respawn on the border when leaving the inner area
        if (position.posY < 1 || position.posX < 1 || position.posY > owner.gridHeight - 2 || position.posX > owner.gridWidth - 2) {
            position.placeOnEdge();
        }
    }

    /** If an adjacent cell has the same color, stick here and respawn. */
    public final void aggregate() {
        if (owner.grid[position.posX + 1][position.posY] == colorCode) {
            owner.grid[position.posX][position.posY] = colorCode;
            position.placeOnEdge();
        }
        if (owner.grid[position.posX][position.posY + 1] == colorCode) {
            owner.grid[position.posX][position.posY] = colorCode;
            position.placeOnEdge();
        }
        if (owner.grid[position.posX - 1][position.posY] == colorCode) {
            owner.grid[position.posX][position.posY] = colorCode;
            position.placeOnEdge();
        }
        if (owner.grid[position.posX][position.posY - 1] == colorCode) {
            owner.grid[position.posX][position.posY] = colorCode;
            position.placeOnEdge();
        }
    }

    /** Spawn on a random border cell with the given color. */
    public Walker(dla owner, char colorCode) {
        this.owner = owner;
        position = new Spawn(this.owner);
        this.colorCode = colorCode;
    }
}
