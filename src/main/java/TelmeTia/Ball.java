/*
 * Holds one moving sprite object: reset places it and sets its size, mass and image, launch gives
 * it a velocity aimed at a touch point, and draw is called each frame to both move it and paint
 * it. The object travels by subtracting its velocity from its position, so the launch angle points
 * the motion toward the touch. collideWith resolves an elastic collision between two moving
 * objects along the line joining their centres. Rendering uses the shared GameCanvas.tokriImages
 * frames rather than the sprite itself, which only supplies the centring size.
 */
package TelmeTia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Ball {

	float radius; //  The size of the object
	private float mass; //  The mass of the object		
	Vector2 velocity; // here is the direction of motion
	Vector2 position; //  Position of the object
	private boolean moving = false;
	boolean thrown; // a thrown basket, not a falling object
	
	boolean hit = false;
	private float screenWidth = 320f;
	private float screenHeight = 480f;
	float touchX;
	float touchY;
        int ticks = 0;
	int age = 0; //  Object age
	private int bounceCount = 0;
    //  Kind of object
	int  kind ;
	private int frameIndex;
	/**
	 * Round Image Body
	 */
	Image sprite;

	Ball(){
		// Starts at (320, 480), the default screen size; collideWith builds these as scratch
		// holders for rotated coordinates.
		position = new Vector2(this.screenWidth, this.screenHeight);
		velocity = new Vector2();
	}
	
	Ball(float screenWidth, float screenHeight){
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		// Parks the object at twice the screen size, outside the visible area, until reset moves
		// it.
		position = new Vector2(this.screenWidth * 2, this.screenHeight * 2);
		velocity = new Vector2();
	}

	final void reset(float x, float y, float radius, float nx, float ny, Image sprite, boolean playSound, int kind){
		 this.position.set(x, y);
		 this.velocity.set(0, 0);
		 this.hit = false;
		 this.radius = radius;
		// Mass grows with radius, e.g. radius 20 gives mass 2; only the ratio of two masses
		// matters in collideWith.
		this.mass = this.radius * 0.1f;
		this.sprite = sprite;
		this.ticks = 0;
		this.age = 0;
		this.bounceCount = 0;
		this.kind = kind;
	}
	
	/**
	 * New trajectory of movement
	 */
	public final void launch(int force, boolean thrown, float touchX, float touchY){
		this.touchX = touchX;
		this.touchY = touchY;
		this.thrown = thrown;
		// forceLaunch aims from the touch fields, so they must be assigned before this call.
		this.forceLaunch(force, this.touchX, this.touchY);
		this.mass = radius * 0.1f;
		this.frameIndex = 0;
		this.moving = true;
		
	}
	
	private void forceLaunch(int force, float touchx, float touchy){
		// distance to touch
		float distance = (float) Math.sqrt((this.position.x - this.touchX) * (this.position.x - this.touchX) + (this.position.y - this.touchY) * (this.position.y - this.touchY)); 
		
		distance = (distance > 300f) ? 300f : distance;
	  
	float elevationAngle = 0;
	        
        // A zero vertical offset would divide by zero in the arctangent, so it is handled as a
        // pure sideways angle of plus or minus 90 degrees.
        if (this.position.y - this.touchY == 0)
			elevationAngle = (float) (((this.position.x - this.touchX) >= 0) ? (Math.PI / 2) : ((-1) * Math.PI / 2));
        else if ((this.position.y - this.touchY)>0)
			elevationAngle = (float) Arctan.atan(((this.position.x - this.touchX) / (this.position.y - this.touchY)));
		else 
			elevationAngle = (float) (Arctan.atan((this.position.x - this.touchX) / (this.position.y - this.touchY))+ Math.PI);
			
	    // Example: position (160,400) and touch (160,100) give angle 0, so velocity is (0, force)
	    // and draw moves the object straight up.
	    this.velocity.x =  (float) (force * Math.sin(elevationAngle)) ;
	    this.velocity.y =  (float) (force * Math.cos(elevationAngle)) ;
          
	}
	
	final void draw(Graphics g){
		
		if(moving){
			// Subtracting, not adding, is what makes the launch angle head toward the touch point.
			this.position.x -= this.velocity.x;
			this.position.y -= this.velocity.y; 
			this.bounceCount++;
			this.age++;
			
			float x = (float)this.position.x;
			float y = (float)this.position.y;
			
			if(this.sprite != null && thrown) {
				 if(this.velocity.x != 0 && this.velocity.y != 0 ){
					if(this.bounceCount < 20)
						this.bounceCount++;
				 }
				 
				 // The x position picks the image frame in 48-pixel bands, e.g. x = 100 selects
				 // frame 2; an x outside every band keeps the previous frame.
				 if(x > 0f && x < 48f)
					 this.frameIndex = 4;
				 if(x >= 48f && x < 96f)
					 this.frameIndex = 3;
				 if(x >= 96f && x < 144f)
					 this.frameIndex = 2;
				 if(x >= 192f && x < 240f)
					 this.frameIndex = 1;
				 if(x >= 240f && x < 288f)
					 this.frameIndex = 0;
				 
				 // The sprite's width and height centre the drawn frame on the position.
				 g.drawImage(GameCanvas.tokriImages[this.frameIndex],(int)x - this.sprite.getWidth() / 2, (int)y - this.sprite.getHeight() / 2, 0);

			}
		}
	}
	

	final boolean collideWith(Ball ball){
		// Objects that are not both in motion never collide.
		if(!(moving && ball.moving)){
			return false;
		}
		
		boolean collision = false;
		float dist = 0;
		Vector2 relDist = new Vector2();
		
		relDist.x = ball.position.x - this.position.x;
		relDist.y = ball.position.y - this.position.y;
		
		dist = (float) Math.sqrt((relDist.x * relDist.x) + (relDist.y * relDist.y));
		
		if(dist < this.radius + ball.radius){
			collision = true;

			float alpha, cosAlpha, sinAlpha;
			
			// alpha rotates the frame so its x axis runs along the line of centres, where the
			// collision is one-dimensional.
			alpha = (float) Arctan.atan(relDist.y/relDist.x);
			cosAlpha = (float) Math.cos(alpha);
			sinAlpha = (float) Math.sin(alpha);
					
			Ball[] r = new Ball[2];
			r[0] = new Ball();
			r[1] = new Ball();
			r[0].position.set(0, 0);
			r[1].position.x = (cosAlpha * relDist.x) + (sinAlpha * relDist.y);
			r[1].position.y = (cosAlpha * relDist.y) - (sinAlpha * relDist.x);

			Vector2[] v = new Vector2[2];
			v[0] = new Vector2();
			v[1] = new Vector2();
			
			v[0].x = (cosAlpha * this.velocity.x) + (sinAlpha * this.velocity.y);
			v[0].y = (cosAlpha * this.velocity.y) - (sinAlpha * this.velocity.x);
			
			v[1].x = (cosAlpha * ball.velocity.x) + (sinAlpha * ball.velocity.y);
			v[1].y = (cosAlpha * ball.velocity.y) - (sinAlpha * ball.velocity.x);
			
			Vector2[] vCm = new Vector2[2];
			vCm[0] = new Vector2();
			vCm[1] = new Vector2();
			
			// One-dimensional elastic collision along the centre line; with equal masses the two x
			// velocities simply swap, while the perpendicular y parts stay unchanged.
			vCm[0].x = ((this.mass - ball.mass) * v[0].x + (2 * ball.mass) * v[1].x) /(this.mass + ball.mass);
			vCm[1].x = ((ball.mass - this.mass) * v[1].x + (2 * this.mass) * v[0].x) /(this.mass + ball.mass);		

			vCm[0].y = v[0].y;
			vCm[1].y = v[1].y;
			
			// Each object is pushed by one step of its new velocity to start separating them.
			r[0].position.x += vCm[0].x;
			r[1].position.x += vCm[1].x;			
			
			Ball[] r1 = new Ball[2];
			r1[0] =  new Ball();
			r1[1] =  new Ball();
			
			r1[0].position.x = (cosAlpha * r[0].position.x) - (sinAlpha * r[0].position.y); 
			r1[0].position.y = (cosAlpha * r[0].position.y) + (sinAlpha * r[0].position.x); 
			
			r1[1].position.x = (cosAlpha * r[1].position.x) - (sinAlpha * r[1].position.y);
			r1[1].position.y = (cosAlpha * r[1].position.y) + (sinAlpha * r[1].position.x);
			
			// The other object is updated first because it is placed relative to this object's
			// position before that position changes.
			ball.position.x = this.position.x + r1[1].position.x;
			ball.position.y = this.position.y + r1[1].position.y;
			this.position.x = this.position.x + r1[0].position.x;
			this.position.y = this.position.y + r1[0].position.y;
			
			// Rotating by the opposite angle returns the new velocities to screen coordinates.
			this.velocity.x = (cosAlpha * vCm[0].x) - (sinAlpha * vCm[0].y);
			this.velocity.y = (cosAlpha * vCm[0].y) + (sinAlpha * vCm[0].x);
			
			ball.velocity.x = (cosAlpha * vCm[1].x) - (sinAlpha * vCm[1].y);
			ball.velocity.y = (cosAlpha * vCm[1].y) + (sinAlpha * vCm[1].x);

		}
		return collision;
	}
}
