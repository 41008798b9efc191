package com.evleren.operatorpanel.parkedcallsplugin.tests;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParkedCallsViewTest {
	@Test
	public void placeholder() {
		assertTrue(true);
	}
}
