/*
 * A custom Android view that draws a six-by-six grid of image tiles and lets the user trace a line
 * across the tiles of the current level's path. Each tile has an index of 6 * row + col; tiles
 * whose index appears in the chosen path show a line image, and the rest show a faint sparkle
 * bitmap. On the first draw, onDraw calls init, which takes the tile centres from the view size
 * and picks the path from EarthGameActivity.same_game. onTouchEvent grows two parallel lists, the
 * tiles touched and their indices, and redraws; on lift the index list goes to the listener, and a
 * false answer turns the line red. resetPoints clears both lists at every new press.
 */
package com.britevel.universe.games;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.britevel.universe.R;

import java.util.ArrayList;
import java.util.List;

public class LineView extends View {
	/**
	 * Holds tile centres as [row][col]; init creates the entries, and elsewhere a tile is named by
	 * 6 * row + col, so row 1, col 2 is index 8.
	 */
	private Point[][] points = new Point[6][6];
	private boolean inited = false;
	private Bitmap blingBitmap;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Alpha 20 makes tiles that are not on the path nearly transparent.
	 */
	Paint painta = new Paint();
	;
	Paint pressPaint = new Paint() ;
	Paint  errorPaint = new Paint();
	/**
	 * Half the 140-pixel tile size; it is both the offset that centres a tile bitmap and the touch
	 * radius used by getSelectedPoint.
	 */
	private float pointRadius;
	private boolean isDraw = false;
	/**
	 * Touched tiles in touch order, used to draw the polyline; passList keeps their indices in the
	 * same order for the listener.
	 */
	private ArrayList<Point> pointList = new ArrayList<Point>();
    private ArrayList<Integer> passList = new ArrayList<Integer> ();
	private onDrawFinishedListener listener;
	private Bitmap bitmap;
	/**
	 * The k-th index of a path is drawn with imageID[k], so each position along the path has its
	 * own image.
	 */
	private int[] imageID 
      = new int[]{R.drawable.l01,R.drawable.l02,R.drawable.l03,R.drawable.l04,R.drawable.l05
    	         ,R.drawable.l06,R.drawable.l07,R.drawable.l08,R.drawable.l09,R.drawable.l10,
    	         R.drawable.l11,R.drawable.l12,R.drawable.l13,R.drawable.l14,R.drawable.l15,
    	         R.drawable.l16,R.drawable.l17,R.drawable.l18,R.drawable.l19,R.drawable.l20};
    /**
     * The last touch position, used for hit testing and as the loose end of the line while
     * dragging.
     */
    float mouseX;
    float mouseY;
    
    /**
     * Each level path lists grid indices from 0 to 35 in path order; the first entry, 7, is row 1,
     * col 1.
     */
    int[] level1Path = new int[]{7, 8, 4, 11 , 16, 22, 28, 27, 26, 31, 24, 19, 13};
    int[] level2Path = new int[]{7, 8, 4, 11 , 15, 22, 29, 34, 33, 32, 31, 20, 13};
    int[] level3Path = new int[]{1, 6, 14,25 , 32, 27, 21, 15, 7, 8, 9, 10, 11};
    int[] level4Path = new int[]{13, 9, 17,22 , 26, 25, 24};
    int[] level5Path = new int[]{1, 6, 13,19 , 20, 21, 32, 33, 34, 35, 22, 16, 10, 3};
    int[] level6Path = new int[]{1, 7, 14,19 , 24, 32, 21, 29, 16, 10, 4, 8};
    int[] level7Path = new int[]{3, 7, 13,26, 22, 16};
    int[] level8Path = new int[]{3, 4, 10,23, 28, 33, 32, 31, 25, 14, 8, 9};
    
	/**
	 * Set by init from same_game values 0 to 7; any other value leaves it unset.
	 */
	int[] pathIndices;

	public LineView(Context context) {
		super(context);
	}

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!inited) {
			init();
		}
		drawPoints(canvas);
		if (pointList.size() > 0) {
			Point a = pointList.get(0);
			for (int i = 1; i < pointList.size(); i++) {
				Point b = pointList.get(i);
				drawLine(canvas, a, b);
				a = b;
			}
			if (isDraw) {
				drawLine(canvas, a, new Point(mouseX, mouseY));
			}
		}
	}

	private void init() {
		pressPaint.setColor(Color.YELLOW);
		pressPaint.setStrokeWidth(10);
		errorPaint.setColor(Color.RED);
		errorPaint.setStrokeWidth(10);
		painta.setAlpha(20);
		int width = getWidth();
		int height = getHeight();

		// offset centres the grid horizontally, and height / 7 places six centres inside seven
		// bands; for example, width 1080 and height 700 give offset 190 and squareWidth 100, so
		// the centres run from (290,100) to (790,600).
		int offset = Math.abs(width - height) / 2;
		int squareWidth = height / 7;
		
		// y = squareWidth;
		points[0][0] = new Point(    offset + squareWidth, squareWidth);
		points[0][1] = new Point(    offset + squareWidth * 2, squareWidth);
		points[0][2] = new Point(   offset + squareWidth * 3, squareWidth);
		points[0][3] = new Point(   offset + squareWidth * 4, squareWidth);
		points[0][4] = new Point(   offset + squareWidth * 5, squareWidth);
		points[0][5] = new Point(    offset + squareWidth * 6, squareWidth);
		// y = squareWidth * 2;
		points[1][0] = new Point(    offset + squareWidth, squareWidth * 2);
		points[1][1] = new Point(    offset + squareWidth * 2, squareWidth * 2);
		points[1][2] = new Point(   offset + squareWidth * 3, squareWidth * 2);
		points[1][3] = new Point(   offset + squareWidth * 4, squareWidth * 2);
		points[1][4] = new Point(    offset + squareWidth * 5, squareWidth * 2);
		points[1][5] = new Point(    offset + squareWidth * 6, squareWidth * 2);
		// y = squareWidth * 3;
		points[2][0] = new Point(    offset + squareWidth, squareWidth * 3);
		points[2][1] = new Point(    offset + squareWidth * 2, squareWidth * 3);
		points[2][2] = new Point(   offset + squareWidth * 3, squareWidth * 3);
		points[2][3] = new Point(    offset + squareWidth * 4, squareWidth * 3);
		points[2][4] = new Point(    offset + squareWidth * 5, squareWidth * 3);
		points[2][5] = new Point(    offset + squareWidth * 6, squareWidth * 3);
		// y = squareWidth * 4
		points[3][0] = new Point(    offset + squareWidth, squareWidth * 4);
		points[3][1] = new Point(    offset + squareWidth * 2, squareWidth * 4);
		points[3][2] = new Point(    offset + squareWidth * 3, squareWidth * 4);
		points[3][3] = new Point(    offset + squareWidth * 4, squareWidth * 4);
		points[3][4] = new Point(    offset + squareWidth * 5, squareWidth * 4);
		points[3][5] = new Point(    offset + squareWidth * 6, squareWidth * 4);

		// y =squareWidth * 5;

		points[4][0] = new Point(     offset + squareWidth, squareWidth * 5);
		points[4][1] = new Point(     offset + squareWidth * 2, squareWidth * 5);
		points[4][2] = new Point(     offset + squareWidth * 3, squareWidth * 5);
		points[4][3] = new Point(     offset + squareWidth * 4, squareWidth * 5);
		points[4][4] = new Point(     offset + squareWidth * 5, squareWidth * 5);
		points[4][5] = new Point(     offset + squareWidth * 6, squareWidth * 5);


		// y =squareWidth * 6;

		points[5][0] = new Point(     offset + squareWidth, squareWidth * 6);
		points[5][1] = new Point(     offset + squareWidth * 2, squareWidth * 6);
		points[5][2] = new Point(     offset + squareWidth * 3, squareWidth * 6);
		points[5][3] = new Point(     offset + squareWidth * 4, squareWidth * 6);
		points[5][4] = new Point(     offset + squareWidth * 5, squareWidth * 6);
		points[5][5] = new Point(     offset + squareWidth * 6, squareWidth * 6);
		// Chooses which level path the tiles show and the touches accept.
		switch(EarthGameActivity.same_game)
		{
			case 0:
				pathIndices = level1Path;
				break;
			case 1:
				pathIndices = level2Path;
				break;
			case 2:
				pathIndices = level3Path;
				break;
			case 3:
				pathIndices = level4Path; 
				break;
			case 4:
				pathIndices = level5Path ;
				break;
			case 5:
				pathIndices = level6Path;
				break;
			case 6:
				pathIndices = level7Path;
				break;
			case 7:
				pathIndices = level8Path;
				break;
		}

        inited = true;
    }

    /**
     * Decodes the sparkle bitmap and scales it to 140 by 140 on every draw, then checks each
     * cell's index against the path to choose between a path image and the faint sparkle.
     */
    private void drawPoints(Canvas canvas) {
    	int index = -1;
    	blingBitmap = BitmapFactory.decodeResource(this.getResources(),
        		R.drawable.bling);
        int width = blingBitmap.getWidth();
        int height = blingBitmap.getHeight();
        int newWidth = 140;
        int newHeight = 140;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBlingBitmap = Bitmap.createBitmap(blingBitmap, 0, 0, width, height, matrix, true);
        // A tile is drawn at its centre minus 70, so the 140-pixel bitmap sits centred on the
        // point.
        pointRadius = 70;
		for (int i = 0; i < points.length; i++) {
			Point[] p = points[i];


			for (int j = 0; j < p.length; j++) {
				//判断当前节点是否该安置一根线
				boolean samePoint = false;
				// index ends as the last path position holding this cell; in level 1, index 11
				// (row 1, col 5) is at position 3, so that tile shows l04.
				for(int k=0;k<pathIndices .length;k++)
				     if( 6 * i + j == pathIndices[k])
				     {
				    	 samePoint = true;
				    	 index = k;
				     }
				if(samePoint)
				{
			        //load line_bitmap
					
					
					bitmap = BitmapFactory.decodeResource(this.getResources(),
			        		imageID[index]);
			        width = bitmap.getWidth();
			        height = bitmap.getHeight();
			        float size = 140;
					
					scaleWidth = size / width;
					scaleHeight = size / height;
					matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			        pointRadius = 70;
					canvas.drawBitmap(
						bitmap, 	
			                points[i][j].x - pointRadius, 
			                points[i][j].y - pointRadius,
			                paint);
			        
				}
				else
				{
					canvas.drawBitmap(
			            resizeBlingBitmap, 	
			                points[i][j].x - pointRadius, 
			                points[i][j].y - pointRadius,
			                painta);
				}
			}
		}
	}

    /**
     * Returns {row, col} for the first tile in row-major order whose centre lies within
     * pointRadius of the touch, or null if there is none; when squareWidth is under 140 the
     * circles overlap, and the earlier tile wins.
     */
    private int[] getSelectedPoint() {
        Point p = new Point(mouseX, mouseY);
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points[i].length; j++) {
                if (points[i][j].distance(p) < pointRadius) {
                    return new int[] {i, j};
                }
            }
        }
        return null;
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        mouseX = event.getX();
        mouseY = event.getY();
        switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each press throws away the previous attempt, along with its red or yellow state.
				resetPoints();
				int[] selectedPoint = getSelectedPoint();
				if (selectedPoint != null) {
					// only points on the current path can start a line
					// i ~ shu, j ~ heng
					int i = selectedPoint[0];
					int j = selectedPoint[1];
					boolean possiblePoint = false;
					for(int k=0;k<pathIndices .length;k++)
				     if( 6 * i + j == pathIndices[k])
				     {
				    	 possiblePoint = true;
				    	 
				     }
					// A press off the path leaves isDraw false, so moves add nothing and the up
					// event falls to the branch that marks the empty list.
					if (possiblePoint) 
				    {
					   isDraw = true;
					   points[selectedPoint[0]][selectedPoint[1]].state = Point.STATE_PRESS;
					   pointList.add(points[selectedPoint[0]][selectedPoint[1]]);
					   passList.add(6 * selectedPoint[0] + selectedPoint[1]);
				    }
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isDraw) {
					selectedPoint = getSelectedPoint();
					if (selectedPoint != null) {
						// only points on the current path can be added
						// i ~ shu, j ~ heng
						int i = selectedPoint[0];
						int j = selectedPoint[1];
						boolean possiblePoint = false;
						for(int k=0;k<pathIndices .length;k++)
					     if( 6 * i + j == pathIndices[k])
					     {
					    	 possiblePoint = true;
					     }
						// contains stops a tile from being added twice; tiles need not be next to
						// each other, since any path tile the finger passes over is appended in
						// touch order.
						if (!pointList.contains(points[selectedPoint[0]][selectedPoint[1]]) && possiblePoint) {
						        points[selectedPoint[0]][selectedPoint[1]].state = Point.STATE_PRESS;
						        pointList.add(points[selectedPoint[0]][selectedPoint[1]]);
						        passList.add(6 * selectedPoint[0] + selectedPoint[1]);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// The listener gets the view's own passList, which the next resetPoints clears; a
				// false return marks every touched tile as an error so the line turns red.
				if (listener != null && isDraw) {
					if (!listener.onDrawFinished(passList)) {
						for (Point point : pointList) {
							point.state = Point.STATE_ERROR;
						}
					}
				} else 
				{
					for (Point point : pointList) {
						point.state = Point.STATE_ERROR;
					}
				}
				// Ends the drag so onDraw stops drawing the segment to the finger.
				isDraw = false;
				break;
        }
        postInvalidate();
        return true;
    }

    /**
     * The colour comes from the start point only; a start point in STATE_NORMAL draws nothing.
     */
    private void drawLine(Canvas canvas, Point a, Point b) {
        if (a.state == Point.STATE_PRESS) {
        	canvas.drawLine(a.x, a.y, b.x, b.y, pressPaint);
        } else if (a.state == Point.STATE_ERROR) {
        	canvas.drawLine(a.x, a.y, b.x, b.y, errorPaint);
        }
    }

    /**
     * Public so the host can clear the board; postInvalidate lets it be called from outside the UI
     * thread.
     */
    public void resetPoints() {
    	passList.clear();
    	pointList.clear();
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points[i].length; j++) {
                points[i][j].state = Point.STATE_NORMAL;
            }
        }
        this.postInvalidate();
    }

    public void setOnDrawFinishedListener(onDrawFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Called on finger lift with the touched indices in order; the return value reports whether
     * the trace was accepted.
     */
    public interface onDrawFinishedListener {
        public boolean onDrawFinished(List<Integer> passList);
    }
}
