package com.garnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.garnolor.utils.LocalUtils;

public class SmokeTest extends AppTestBase {
	@Test
	public void logsIn() {
		login(100);
		assertNotNull(LocalUtils.getUser(org.robolectric.RuntimeEnvironment.getApplication()));
		assertEquals(PHONE, LocalUtils.getAccount(org.robolectric.RuntimeEnvironment.getApplication()));
	}
}
