/*
 * Declares one void, no-argument method, feedbackSent, for implementers.
 */
package com.ralririx.sisandroidsimprug.view.interfaces;

public interface FeedbackInterface {
	public void feedbackSent();
}
