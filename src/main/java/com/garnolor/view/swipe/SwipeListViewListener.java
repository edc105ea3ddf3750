/*
 * Callbacks a swipeable list sends about rows opening, closing, moving, being clicked or
 * dismissed, reaching either end, and choice mode.
 */
package com.garnolor.view.swipe;

public interface SwipeListViewListener {

	/**
	 * The boolean on open and close reports which side the row moved toward or from.
	 */
	void onOpened(int position, boolean toRight);
	void onClosed(int position, boolean fromRight);
	void onListChanged();
	void onMove(int position, float x);
	void onStartOpen(int position, int action, boolean right);
	void onStartClose(int position, boolean right);
	void onClickFrontView(int position);
	void onClickBackView(int position);
	void onDismiss(int[] reverseSortedPositions);

    void onFirstListItem();
    
    void onLastListItem();
    
    /**
     * The returned int picks the swipe mode for the row at this position.
     */
    int onChangeSwipeMode(int position);
    
    void onChoiceChanged(int position, boolean selected);
    
    void onChoiceStarted();
    
    void onChoiceEnded();
}
