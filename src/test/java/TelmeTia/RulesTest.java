/*
 * Checks, without the emulator, the math the game rests on: Arctan against Math.atan, Ball.launch
 * aiming a ball at a touch point at a set speed, and Ball.collideWith exchanging velocity when
 * moving balls touch.
 */
package TelmeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The arithmetic that throwing and catching rest on. */
public class RulesTest {

	@Test
	public void arctanMatchesMathInItsThreeRangesAndForNegatives() {
		// Values below 1, at 1 and above 1, each also negated, must match Math.atan within 1e-6.
		double[] values = {0.3, 1.0, 4.0, -0.3, -1.0, -4.0};
		for (int i = 0; i < values.length; i++) {
			assertEquals(Math.atan(values[i]), Arctan.atan(values[i]), 1e-6);
		}
	}

	@Test
	public void launchTakesTheBallStraightToTheTouchPointAboveBelowOrLevel() {
		float[][] touches = {{100, 50}, {150, 380}, {20, 233}};
		for (int i = 0; i < touches.length; i++) {
			Ball ball = ball(260, 233, 10);
			// A launch at speed 15 from (260, 233) must give a velocity of length 15 in any
			// direction, and one draw with no graphics must bring the ball 15 closer, so it goes
			// in a straight line.
			ball.launch(15, true, touches[i][0], touches[i][1]);
			assertEquals(15, Math.sqrt(ball.velocity.x * ball.velocity.x + ball.velocity.y * ball.velocity.y), 1e-3);
			double before = distance(ball, touches[i]);
			ball.draw(null);
			assertEquals(before - 15, distance(ball, touches[i]), 1e-3);
		}
	}

	@Test
	public void collideWithNeedsContactAndMotionAndSwapsVelocitiesAlongTheLineOfCentres() {
		Ball a = ball(100, 100, 7);
		Ball b = ball(106, 108, 7);
		// The centres are 10 apart, less than the 14 of both radii, yet balls that were never
		// launched do not collide.
		assertFalse(a.collideWith(b));
		a.launch(0, false, 100, 100);
		Ball far = ball(200, 200, 7);
		far.launch(0, false, 200, 200);
		// Both are launched but about 141 apart, so there is no contact.
		assertFalse(a.collideWith(far));
		b.launch(0, false, 106, 108);
		a.velocity.x = 3;
		a.velocity.y = 1;
		b.velocity.x = -2;
		b.velocity.y = 0.5;
		assertTrue(a.collideWith(b));
		// along the line of centres (0.6, 0.8) a moved 2.6 and b -0.8; across it (-0.8, 0.6) a moved -1.8 and b 1.9
		assertEquals(-0.8 * 0.6 + -1.8 * -0.8, a.velocity.x, 1e-4);
		assertEquals(-0.8 * 0.8 + -1.8 * 0.6, a.velocity.y, 1e-4);
		assertEquals(2.6 * 0.6 + 1.9 * -0.8, b.velocity.x, 1e-4);
		assertEquals(2.6 * 0.8 + 1.9 * 0.6, b.velocity.y, 1e-4);
		// a moves one step from where it was, at its new speed along the line of centres
		assertEquals(100 + -0.8 * 0.6, a.position.x, 1e-4);
		assertEquals(100 + -0.8 * 0.8, a.position.y, 1e-4);
	}

	private static Ball ball(float x, float y, float radius) {
		Ball ball = new Ball(240, 400);
		ball.reset(x, y, radius, 0, 0, null, false, 0);
		return ball;
	}

	private static double distance(Ball ball, float[] point) {
		double dx = ball.position.x - point[0], dy = ball.position.y - point[1];
		return Math.sqrt(dx * dx + dy * dy);
	}
}
