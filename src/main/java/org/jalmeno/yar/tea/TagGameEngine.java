package org.jalmeno.yar.tea;

import java.util.Random;

/**
 * 
 * contains model of the field of game
 *
 */
public class TagGameEngine {
    
   /**
    * Indexed [x][y]; 0 marks the empty cell.
    */
   private int[][] field=new int[4][4];
   
   public int getTag(int x, int y){
	   return field[x][y];
   }
   
   public void setTag(int x, int y, int value){
	   field[x][y]=value;
   }
   
   public void shuffleTags(){
        Random r = new Random(System.currentTimeMillis());
        // Random clicks only ever make legal slides, so the shuffled board always stays solvable.
        for (int i=0; i<150; i++){
          int x = r.nextInt(4);
          int y = r.nextInt(4);
          move(x,y);
        }
   }
   
   private void genNormalField(){							//generates normal place of 15-puzzle numbers
      for(int i=0; i<15;i++){	  
	       // Fills by rows, e.g. i = 5 puts 6 at (1,1). Cell (3,3) keeps its default 0 as the
	       // empty cell.
	       field[i%4][i/4]=i+1;
      }
   }
   
   public TagGameEngine(){
      genNormalField();
   }

   public boolean move(int x, int y){					//searches empty space along X or Y axis and 
	   											    //moves button to it if click on them
	 		
       boolean res=false;
       
       int px0 = searchEmptyPlaceX(-1);
       int py0 = searchEmptyPlaceY(-1);
       // Only a cell in the empty cell's row or column can move. Clicking the empty cell itself
       // returns false.
       if(px0==x || py0==y){
          if(px0==x && py0==y) res = false;
          else{
        	  // At most one helper acts, since the clicked cell shares either the column or the
        	  // row. Example: empty at (1,0), click (3,0) shifts tiles 2→1 and 3→2, then (3,0)
        	  // becomes empty.
        	  searchStepOnY(px0, py0, x, y);
        	  searchStepOnX(px0, py0, x, y);
             field[x][y]=0;
             res = true;
          }
       }
       
       return res;
   }
	   
   /**
    * Returns the argument (-1) when there is no zero, so move then never matches a column.
    */
   private int searchEmptyPlaceX(int x0) {   		 //searches the empty position of a space on X
        for (int i=0; i<4 ; i++){
           for(int j=0; j<4;j++){
              if (field[i][j]==0){
            	  x0=i;
              }
           }
        }
        return x0;
   }
	   
   private int searchEmptyPlaceY(int y0) {		  //searches the empty position of a space on Y
        for (int i=0; i<4 ; i++){
           for(int j=0; j<4;j++){
              if (field[i][j]==0){
            	  y0=j;
              }
           }
        }
        return y0;
   }
   
   private void searchStepOnY(int x0, int y0, int x1, int y1) {  //makes needed steps along Y axis
        if(x0 == x1){							 // if you clicked on the button, which is in the same column
       								//with empty space
           if(y0 < y1){								//if you clicked on the button, which is lower
        	   										//then the empty space is along column
              for(int i=y0+1; i<=y1; i++){
                  field[x1][i-1]=field[x1][i];
              }
           } else {								    //if you clicked on the button, which is
        	   										//upper than the empty space is along column
              for(int i=y0; i>y1; i--){
                     field[x1][i]=field[x1][i-1];
              }
           }
        }
   }
	   
   private void searchStepOnX(int x0, int y0, int x1, int y1) {	   //makes needed steps along X axis
        if(y0 == y1){				// if you clicked on the button, which is in the same row
       								//with empty space
           if(x0 < x1){								//if you clicked on the button, which is more
        	   										//right then the empty space is along row							 
              for(int i=x0+1; i<=x1; i++){
                  field[i-1][y1]=field[i][y1];
              }
           } else {								   //if you clicked on the button, which is
        	   										  //more left than the empty space is along row
              for(int i=x0; i>x1; i--){
                     field[i][y1]=field[i-1][y1];
              }
           }
        }
   }
	
   public boolean checkGameOver(){ //compares actual field with normal place of 15-puzzle numbers
       boolean res=true;
       int a = 1;
       // Expects 1..15 row by row, then 0 at (3,3). break leaves only the inner loop, but res
       // stays false.
       for(int i=0; i<4;i++){
             for(int j=0; j<4;j++){
                if(i == 3 && j == 3) a=0;
                if(field[j][i] != a){
                   res = false;
                   break;
                   }
                   a++;
                }
       }
       return res;
   }
}
