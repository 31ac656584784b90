package unnamed;

public final class Spawn {

    public final dla owner;

    public int posX;
    public int posY;

    /** Random position on one of the four border edges. */
    public final void placeOnEdge() {
        int edge = owner.a_3(1);

        switch (edge) {
            case 0: // top or bottom edge
                posX = owner.a_4(1, owner.gridWidth - 2);
                if (owner.a_3(1) <= 0) {
                    posY = owner.gridHeight - 2;
                } else {
                    posY = 1;
                }
                break;
            case 1: // left or right edge
                if (owner.a_3(1) <= 0) {
                    posX = owner.gridWidth - 2;
                } else {
                    posX = 1;
                }
                posY = owner.a_4(1, owner.gridHeight - 2);
                break;
            default:
                break;
        }
    }

    public Spawn(dla owner) {
        this.owner = owner;
        // randomize initial position
        placeOnEdge();
    }
}
