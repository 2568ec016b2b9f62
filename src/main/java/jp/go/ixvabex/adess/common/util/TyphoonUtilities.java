/*
 * Builds the region swept by a sequence of typhoon forecast circles: the union of every circle
 * and, for each neighbouring pair, the quadrilateral between the two circles' outer common tangent
 * lines. Ellipse2D input is first turned into Circle values (centre plus half the width as
 * radius). setten then computes one Trapezoid per adjacent pair, and createCircleAndContactArea
 * adds circles and trapezoids into one java.awt.geom.Area, while the _1 variants return only the
 * non-null trapezoids. Circle and Trapezoid cache their Shape on the first toShape call, so their
 * coordinates must be set before that call.
 */
package jp.go.ixvabex.adess.common.util;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 台風予報円のユーティリティクラス<br/>
 *
 */
public class TyphoonUtilities {

	/**
	 * 予報円のカーブと、前後の予報円をつなぐ台形の足し合わせ領域を求めるとき用のパラメータ
	 */
	public static class Circle {
		final double x;

		final double y;

		final double r;

		/**
		 * Built lazily by toShape and reused afterwards; being transient, it is not serialized and
		 * is rebuilt after deserialization.
		 */
		private transient Ellipse2D shape;

		/**
		 * コンストラクタ。
		 * 
		 * @param x
		 *            円の中心座標の x 成分
		 * @param y
		 *            円の中心座標の y 成分
		 * @param r
		 *            円の半径
		 */
		public Circle(double x, double y, double r) {
			this.x = x;
			this.y = y;
			this.r = r;
		}

		public Shape toShape() {
			if (shape != null) {
				return shape;
			}
			// Bounding box of the circle: top-left corner (x−r, y−r), side 2r; e.g. centre (10,5),
			// r=3 gives the box (7,2) with width and height 6.
			shape = new Ellipse2D.Double(x - r, y - r, r * 2.0, r * 2.0);
			return shape;
		}

	}

	/**
	 * 予報円と、前後の予報円をつなぐ台形の足し合わせ領域を求めるとき用のパラメータ
	 */
	public static class Trapezoid {
		//　予報円のカーブと、前後の予報円をつなぐ台形の足し合わせ領域の４分割の座標値
		double xa1;

		double ya1;

		double xb1;

		double yb1;

		double xa2;

		double ya2;

		double xb2;

		double yb2;

		/**
		 * Filled by the first toShape call; fields changed after that call are not reflected in
		 * the returned Shape.
		 */
		private transient Shape shape;

		/**
		 * 予報円と、前後の予報円をつなぐ台形の足し合わせ領域の形状に変換する
		 * 
		 * @return　Shape
		 */
		public Shape toShape() {
			if (shape != null) {
				return shape;
			}
			// Vertices go a1→b1 along one tangent, then b2→a2 back along the other, so the outline
			// never crosses itself; coordinates are narrowed to float by GeneralPath.
			GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
			path.moveTo((float) xa1, (float) ya1);
			path.lineTo((float) xb1, (float) yb1);
			path.lineTo((float) xb2, (float) yb2);
			path.lineTo((float) xa2, (float) ya2);
			path.closePath();
			shape = path;
			return shape;
		}

		public double getXa1() {
			return xa1;
		}

		public double getYa1() {
			return ya1;
		}

		public double getXb1() {
			return xb1;
		}

		public double getYb1() {
			return yb1;
		}

		public double getXa2() {
			return xa2;
		}

		public double getYa2() {
			return ya2;
		}

		public double getXb2() {
			return xb2;
		}

		public double getYb2() {
			return yb2;
		}

	}

	/**
	 * 予報円と、前後の予報円をつなぐ台形の足し合わせ領域を求める<br/>
	 * 
	 * @param ellipses
	 *            時間情報を持たない予報円の楕円（円）オブジェクト配列。 配列の要素は前（低リードタイム）から後（高リードタイム）へと並んでいること。
	 * @return 予報円と、前後の予報円をつなぐ台形の足し合わせ領域 。
	 * @throws NullPointerException
	 *             引数が <code>null</code> の場合
	 */
	public static Shape createCircleAndContactArea(Ellipse2D[] ellipses) {
		// 時間情報を持たない予報円の楕円（円）からパラメータ形式に変換
		Circle[] circles = new Circle[ellipses.length];
		// toCircle throws NullPointerException for a null element, so here a single null element
		// aborts the whole call.
		for (int i = 0; i < ellipses.length; i++) {
			circles[i] = toCircle(ellipses[i]);
		}
		return createCircleAndContactArea(circles);
	}

	/**
	 * 前後の予報円をつなぐ台形を求める<br/>
	 * 
	 * @param ellipses
	 *            時間情報を持たない予報円の楕円（円）オブジェクト配列。 配列の要素は前（低リードタイム）から後（高リードタイム）へと並んでいること。
	 * @return 前後の予報円をつなぐ台形（<code>Trapezoid</code>）のコレクション。
	 * @throws NullPointerException
	 *             引数が <code>null</code> の場合
	 */
	public static Collection createCircleAndContactArea_1(Ellipse2D[] ellipses) {
		// 時間情報を持たない予報円の楕円（円）からパラメータ形式に変換
		Circle[] circles = new Circle[ellipses.length];
		for (int i = 0; i < ellipses.length; i++) {
			circles[i] = toCircle(ellipses[i]);
		}
		return createCircleAndContactArea_1(circles);
	}

	/**
	 * 予報円と、前後の予報円をつなぐ台形の足し合わせ領域を求める<br/>
	 * 
	 * @param circles
	 *            時間情報を持たない予報円のパラメータオブジェクト配列。 配列の要素は前（低リードタイム）から後（高リードタイム）へと並んでいること。
	 * @return 予報円と、前後の予報円をつなぐ台形の足し合わせ領域 。
	 */
	public static Shape createCircleAndContactArea(Circle[] circles) {
		Area area = new Area();

		// 時間情報を持たない円の足し算
		for (int i = 0; i < circles.length; i++) {
			// Null circles and circles with radius zero or less add nothing to the area.
			if (circles[i] == null || circles[i].r <= 0.0) {
				continue;
			}
			area.add(new Area(circles[i].toShape()));
		}

		// With fewer than two circles there is no neighbouring pair, so the union of circles is
		// already the result.
		if (circles.length < 2) {
			return area;
		}

		// 時間情報を持たない台形の足し算
		Trapezoid[] contacts = setten(circles);
		for (int i = 0; i < contacts.length; i++) {
			// A null entry marks a pair with a non-positive radius or with one circle inside the
			// other; that pair contributes only its circles.
			if (contacts[i] != null) {
				area.add(new Area(contacts[i].toShape()));
			}

		}

		return area;
	}

	/**
	 * 前後の予報円をつなぐ台形を求める<br/>
	 * 
	 * @param circles
	 *            時間情報を持たない予報円のパラメータオブジェクト配列。 配列の要素は前（低リードタイム）から後（高リードタイム）へと並んでいること。
	 * @return 前後の予報円をつなぐ台形（<code>Trapezoid</code>）のコレクション。
	 */
	public static Collection createCircleAndContactArea_1(Circle[] circles) {
		Collection col = new ArrayList();

		// 時間情報を持たない台形の収集
		Trapezoid[] contacts = setten(circles);
		for (int i = 0; i < contacts.length; i++) {
			if (contacts[i] != null) {
				col.add(contacts[i]);
			}
		}
		return col;
	}

	/**
	 * 楕円（円）から円へと変換する<br/>
	 * 
	 * @param ellipse
	 *            時間情報を持たない予報円の楕円（円）オブジェクト。
	 * @return 変換後の<code>Circle</code>。
	 * @throws NullPointerException
	 *             引数が <code>null</code> の場合
	 */
	public static TyphoonUtilities.Circle toCircle(Ellipse2D ellipse) {
		if (ellipse == null) {
			throw new NullPointerException();
		}
		// Only the width is read, so an ellipse whose height differs is treated as a circle whose
		// diameter is its width.
		double w = ellipse.getWidth();
		double x = ellipse.getCenterX();
		double y = ellipse.getCenterY();
		return new TyphoonUtilities.Circle(x, y, w / 2.0);
	}

	/**
	 * 前後の予報円をつなぐ台形を求める<br/>
	 */
	public static Trapezoid[] setten(Circle[] circles) {
		// No pair exists below two circles; the result then has length zero.
		if (circles.length < 2) {
			return new Trapezoid[0];
		}

		// 戻り値用リスト
		Trapezoid[] list = new Trapezoid[circles.length - 1];

		// 時間情報を持たない台形
		for (int i = 0; i < circles.length - 1; i++) {
			TyphoonUtilities.Circle c1 = circles[i];
			TyphoonUtilities.Circle c2 = circles[i + 1];

			double r1 = c1.r;
			double r2 = c2.r;
			if (!(r1 > 0.0 && r2 > 0.0)) {
				// 半径は正であること
				list[i] = null;
				continue;
			}
			double dx = c2.x - c1.x;
			double dy = c2.y - c1.y;
			// When both centres coincide dst is 0, so ar becomes ±Infinity, or NaN when the radii
			// are equal; the range check below rejects all of these because every comparison with
			// NaN is false.
			double dst = Math.sqrt(dx * dx + dy * dy);
			// 半径の差と中心間距離の比
			double ar = (r2 - r1) / dst;
			// |ar| < 1 means |r2−r1| < dst, so neither circle lies inside the other and both outer
			// tangent lines exist.
			if (!(ar > -1.0 && ar < 1.0)) {
				// 一方の予報円がもう一方の内側に含まれる
				list[i] = null;
				continue;
			}
			// ar^2 + coar^2 = 1
			double coar = Math.sqrt(1.0 - ar * ar);
			// 実軸方向の近いほうのエッジ上の１点の座標(r1はここからみた円の半径）
			double xa0 = -ar * r1;
			double ya0 = coar * r1;
			// 実軸方向の遠いほうのエッジ上の１点の座標(r2はここからみた円の半径）
			double xb0 = dst - ar * r2;
			double yb0 = coar * r2;
			// 座標を回転させる
			double sint = (c2.y - c1.y) / dst;
			double cost = (c2.x - c1.x) / dst;
			Trapezoid trapezoid = new Trapezoid();
			// 平行移動（移動の位置）回転の行列（上のエッジと下のエッジ、それぞれを求める
			trapezoid.xa1 = xa0 * cost - ya0 * sint + c1.x;
			trapezoid.ya1 = xa0 * sint + ya0 * cost + c1.y;
			trapezoid.xa2 = xa0 * cost + ya0 * sint + c1.x;
			trapezoid.ya2 = xa0 * sint - ya0 * cost + c1.y;
			trapezoid.xb1 = xb0 * cost - yb0 * sint + c1.x;
			trapezoid.yb1 = xb0 * sint + yb0 * cost + c1.y;
			trapezoid.xb2 = xb0 * cost + yb0 * sint + c1.x;
			trapezoid.yb2 = xb0 * sint - yb0 * cost + c1.y;

			list[i] = trapezoid;
		}
		return list;
	}
}
