package com.rabbit.gbd.graphics.action;

/** Stand-in for the engine's callback, told when a fade started on the canvas has finished. */
public interface OnActionCompleted {
	void fadeInCompleted();

	void fadeOutCompleted();
}
