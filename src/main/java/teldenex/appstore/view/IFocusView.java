package teldenex.appstore.view;

/**
 * A view that the focus frame can be centred on.
 */
public interface IFocusView {

	/**
	 * Half the width, so the frame's centre can be put on the view's.
	 */
	float getHalfWidth();

	float getHalfHeight();
}
