/*
 * Collects pointer positions while a curve is being drawn and shows them as a polyline. On release
 * it fits one cubic Bezier through them by least squares and hands the result to
 * CubicCurveGraphic. The fit models x(t) and y(t) as cubic polynomials with t spaced evenly over
 * 0..1, solves the normal equations by LU decomposition with Jama, then turns the power
 * coefficients into Bezier control points. After creation, updateCache defers to the superclass
 * but once marks the polyline's area dirty so the trail is erased.
 */
package org.lorratra;

import java.awt.BasicStroke;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.util.Vector;

import Jama.Matrix;

public class FittedCurveGraphic extends CubicCurveGraphic {
    /**
     * Pointer positions in drawing order, starting with the press point given to the constructor.
     */
    private transient Vector points = new Vector();

	/**
	 * False only after the constructor that takes a start point; the first updateCache outside
	 * CREATING sets it back to true.
	 */
	private transient boolean repaintedPolyline = true;

    public FittedCurveGraphic() { }

    public FittedCurveGraphic(GraphicPanel graphicPanel) {
        super(graphicPanel);
    }

    public FittedCurveGraphic(GraphicPanel graphicPanel, Point p) {
        super(graphicPanel);
		
		repaintedPolyline = false;
        points.add(p);
        updateCache();
        super.repaint();
    }

    // least-squares fit of a cubic polynomial to the drawn points, converted to Bezier control points
    protected CubicCurve2D createFittedCurve() {
		int N, i, j, k;
		double t_N[], x_2_N[], y_2_N[], FTxF_4_4[][], FTxx_4[], FTyy_4[], vals[][];
		double F_N_4[][], FT_4_N[][];
		Point pt;
		Matrix Ax, B, Cx, Ay, Cy, G, Q;
		CubicCurve2D bestFitCurve;
		
		N = points.size();
		// A cubic has four coefficients per axis, so fewer points cannot determine one;
		// mouseReleased applies the same limit.
		if(N < 4) {
			return(null);
		}
		x_2_N = new double[N];
		y_2_N = new double[N];
		
		t_N = new double[N];
		F_N_4 = new double[N][4];
		FT_4_N = new double[4][N];
		
		for(i = 0; i < N; i++) {
			// Parameter t is i/(N-1), so it runs from 0 at the first point to 1 at the last.
			t_N[i] = (double)i / (N - 1);
			
			pt = (Point)points.elementAt(i);
			
			x_2_N[i] = pt.x;
			y_2_N[i] = pt.y;
			
			// Row i of F is [1, t, t², t³]; FT holds the same values transposed.
			FT_4_N[0][i] = F_N_4[i][0] = 1.0;
			FT_4_N[1][i] = F_N_4[i][1] = t_N[i];
			FT_4_N[2][i] = F_N_4[i][2] = Math.pow(t_N[i], 2.0);
			FT_4_N[3][i] = F_N_4[i][3] = Math.pow(t_N[i], 3.0);
		}
		
		FTxF_4_4 = new double[4][4];
		
		// FᵀF and the products Fᵀx and Fᵀy below form the normal equations, whose solutions Cx and
		// Cy are the coefficients c0..c3 of x(t) and y(t).
		for(i = 0; i < 4; i++) {
			for(j = 0; j < 4; j++) {
				for(k = 0; k < N; k++) {
					FTxF_4_4[i][j] += FT_4_N[i][k] * F_N_4[k][j];
				}
			}
		}
		FTxx_4 = new double[4];
		FTyy_4 = new double[4];
		for(i = 0; i < 4; i++) {
			for(k = 0; k < N; k++) {
				FTxx_4[i] += FT_4_N[i][k] * x_2_N[k];
				FTyy_4[i] += FT_4_N[i][k] * y_2_N[k];
			}
		}
		Ax = new Matrix(FTxF_4_4);
		// Matrix(double[], m) builds a column vector; since the t values are distinct and N is at
		// least 4, FᵀF is non-singular.
		Cx = (Ax.lu()).solve(new Matrix(FTxx_4, FTxx_4.length));
		Ay = new Matrix(FTxF_4_4);
		Cy = (Ay.lu()).solve(new Matrix(FTyy_4, FTyy_4.length));
		
		Q = new Matrix(4, 2);
		for(i = 0; i < 4; i++) {
			Q.set(i, 0, Cx.get(i, 0));
			Q.set(i, 1, Cy.get(i, 0));
		}
		// B times the control points gives the power coefficients: row 0 gives c0 = G3, row 1
		// gives c1 = 3·G2 − 3·G3, and so on. Solving B·G = Q therefore puts the start point in row
		// 3 and the end point in row 0, so the curve below runs from the last drawn point to the
		// first.
		vals = new double[][] {
			{ 0.0, 0.0, 0.0,  1.0 },
			{ 0.0, 0.0, 3.0, -3.0 },
			{ 0.0, 3.0, -6.0, 3.0 },
			{ 1.0, -3.0, 3.0, -1.0 },
		};
		
		B = new Matrix(vals);
		G = (B.lu()).solve(Q);
		
		bestFitCurve = new CubicCurve2D.Float((float)G.get(0, 0), (float)G.get(0, 1), (float)G.get(1, 0), (float)G.get(1, 1), (float)G.get(2, 0), (float)G.get(2, 1), (float)G.get(3, 0), (float)G.get(3, 1));
		
		return(bestFitCurve);
	}
	public void mouseReleased(MouseEvent e) {
		if(super.getState() == CREATING) {
			if(points.size() >= 4) {
				curve = createFittedCurve();
				super.setState(DORMANT);
			} else {
				// Fewer than 4 points cannot be fitted, so the curve is set to DELETE instead.
				super.setState(DELETE);
			}
		} else {
			super.mouseReleased(e);
		}
	}
    public void mouseDragged(MouseEvent e) {
        if(super.getState() == CREATING) {
            // Each drag event adds one point, and the fit's loops grow linearly with their count.
            points.add(e.getPoint());
            updateCache();
            super.repaint();
        } else {
            super.mouseDragged(e);
        }
    }
    public String getStatus() {
        return "";
    }
    public void updateCache() {
		Point p;
        int i;
        GeneralPath path;

        if(super.getState() != CREATING) {
			super.updateCache();
			
			// once, mark the area of the drawn polyline dirty so it gets erased
			if(!repaintedPolyline) {
				path = new GeneralPath();
				// Only reached after the point constructor, which always adds a first point, so
				// elementAt(0) exists.
				p = (Point)points.elementAt(0);
				path.moveTo(p.x, p.y);		
				for(i = 1; i < points.size(); i++) {
					p = (Point)points.elementAt(i);
					path.lineTo(p.x, p.y);
				}

				// The polyline's bounds replace the dirty area set by the superclass, with the
				// same 5-pixel margin as while drawing.
				currDirty = path.getBounds();
				currDirty.grow(5, 5);
				repaintedPolyline = true;
			}
        } else if(points.size() > 0) {
            path = new GeneralPath();
            p = (Point)points.elementAt(0);
            path.moveTo(p.x, p.y);
            for(i = 1; i < points.size(); i++) {
                p = (Point)points.elementAt(i);
                path.lineTo(p.x, p.y);
            }
            shape = path;
            pathHotSpot = new BasicStroke(6.0f).createStrokedShape(shape);

            currDirty = shape.getBounds();
            currDirty.grow(5, 5);

            bounds = shape.getBounds();
        }
    }
}
