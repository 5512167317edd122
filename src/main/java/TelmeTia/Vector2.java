/*
 * Mutable 2D point with double fields, set in place from float arguments.
 */
package TelmeTia;

public final class Vector2 {
	public double x, y;

	Vector2(){
		this.x = 0;
		this.y = 0;
	}

	Vector2(float x, float y){
		this.x = x;
		this.y = y;
	}
	
	final void set(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
