package pl.weldevo.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class PhysicsEngineTest {

	/** Steps a value at 60 frames a second; it nears the target every frame and never passes it. */
	static float approach(float from, float to) {
		float value = from;
		for (int frame = 0; frame < 120; frame++) {
			float next = PhysicsEngine.smoothMove(value, to, 0.2f, 100f, 1 / 60f);
			assertTrue(Math.abs(to - next) <= Math.abs(to - value));
			assertTrue(to > from ? next <= to : next >= to);
			value = next;
		}
		return value;
	}

	@Test
	public void smoothMoveReachesTheTargetWithoutPassingIt() {
		assertEquals(10f, approach(0f, 10f), 0.01f);
		assertEquals(-5f, approach(10f, -5f), 0.01f);
	}
}
