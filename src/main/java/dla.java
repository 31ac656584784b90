/*
 * Grows colored clusters by diffusion-limited aggregation on a w-by-h grid. pix stores stuck cells
 * as values 1 to 3 and is seeded with nine single cells. Each frame, every wanderer takes one
 * random step, respawns if it nears the border, and sticks when a four-neighbor holds its own
 * value, writing that value into pix and respawning. The grid is then drawn at the xc, yc offset,
 * and a key press clears and reseeds it.
 */
import processing.core.PMIDlet;

/****
	A simple implementation of Diffusion Limited Aggregation.
*****/

public class dla extends PMIDlet{

  int w = 100;
  int h = 100;
  int wanderers = 300;

  /**
   * Wanderer i takes values[i % 3], so i = 4 gets 2 and the three colors are split evenly.
   */
  char[] values = {1,2,3};
  
  char[][] pix;

  boolean drawit = false;

  int xc;
  int yc;

  Wanderer[] wanderer;

  public void setup(){

    size(w,h);

    pix = new char[w][h];

    pix[23][23] = 1;
    pix[48][48] = 2;
    pix[73][73] = 3;

    pix[25][25] = 2;
    pix[50][50] = 3;
    pix[75][75] = 1;
    
    pix[28][28] = 3;
    pix[52][52] = 1;
    pix[77][77] = 2;


    wanderer = new Wanderer[wanderers];
    for(int i=0;i<wanderers;i++) wanderer[i] = new Wanderer( values[ i % 3 ]  );

	// Offsets the 100-cell field to the screen center; for a width of 240, xc = 120 - 50 = 70.
	xc = (width>>1) - 50;
	yc = (height>>1) - 50;

  }

  public void draw(){

    background(50,50,50);

    for(int i=0;i<wanderers;i++){
      wanderer[i].move();
      // Runs after move, whose bounds keep x and y within 1..w-2, so the ±1 lookups in check stay
      // inside pix.
      wanderer[i].check();
      wanderer[i].draw();
    }

    for(int i=0;i<w;i++){
      for(int j=0;j<h;j++){
        switch(pix[i][j]){
          case 1 : stroke(255,0,0); point(xc + i,yc + j); break;
          case 2 : stroke(0,255,0); point(xc + i,yc + j); break;
          case 3 : stroke(0,0,255); point(xc + i,yc + j); break;
        }
      }
    }
  }

  public void keyPressed(){
    /*** reset ***/

    pix = new char[w][h];

    pix[23][23] = 1;
    pix[48][48] = 2;
    pix[73][73] = 3;

    pix[25][25] = 2;
    pix[50][50] = 3;
    pix[75][75] = 1;
    
    pix[28][28] = 3;
    pix[52][52] = 1;
    pix[77][77] = 2;

    for(int i=0;i<wanderers;i++) wanderer[i] = new Wanderer( values[ i % 3 ]  );
  }

  class Wanderer{
    vector position = new vector();
    char value;
    Wanderer(char val){
      value = val;
    }

    public void draw(){
      switch(value){
        case 1 : stroke(255,0,0); break;
        case 2 : stroke(0,255,0); break;
        case 3 : stroke(0,0,255); break;
      }
      point(xc + position.x,yc + position.y);
    }

    public void move(){
      switch(random(3)){
        case 0 : position.x++; break;
        case 1 : position.y++; break;
        case 2 : position.x--; break;
        case 3 : position.y--; break;
      }

      // Resetting at x < 1 or x > w-2 leaves room for one neighbor on each side.
      if (
          (position.y < 1 ) ||
          (position.x < 1 ) ||
          (position.y > h-2 ) ||
          (position.x > w-2 )
        ) position.reset();
    }

    public void check(){
      // After a match the position is reset, so each later test here checks the respawned
      // position.
      if ( pix[position.x + 1 ][position.y] == value ){
        pix[ position.x ][position.y] = value;
        position.reset();
      }
      if ( pix[position.x ][position.y + 1] == value ){
        pix[ position.x ][position.y] = value;
        position.reset();
      }
      if ( pix[position.x - 1 ][position.y] == value ){
        pix[ position.x ][position.y] = value;
        position.reset();
      }
      if ( pix[position.x ][position.y - 1] == value ){
        pix[ position.x ][position.y] = value;
        position.reset();
      }
    }
  }

  class vector{
    int x;
    int y;
    vector(){
      reset();
    }
    public void reset(){

      // respawn on a random edge of the field
      switch(random(1)){
        case 0  :
          x = random(1,w-2);
          y = random(1) > 0 ? 1 : h-2;
        break;
        case 1  :
          x = random(1) > 0 ? 1 : w-2;
          y = random(1,h-2);
        break;
      }
    }
  }

  int saveCount = 0;
  
}
