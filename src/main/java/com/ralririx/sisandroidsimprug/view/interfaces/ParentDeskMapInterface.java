/*
 * Declares one void method for disabling previous and next buttons.
 */
package com.ralririx.sisandroidsimprug.view.interfaces;

public interface ParentDeskMapInterface {
	public void disablePrevNextButton();
}
