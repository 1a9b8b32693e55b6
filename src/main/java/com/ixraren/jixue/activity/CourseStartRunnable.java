package com.ixraren.jixue.activity;

/** Starts the course the chat was opened for (from the timetable). */
class CourseStartRunnable implements Runnable {
	final ChatBaseActivity activity;
	final int courseId;

	CourseStartRunnable(ChatBaseActivity activity, int courseId) {
		this.activity = activity;
		this.courseId = courseId;
	}

	@Override
	public void run() {
		activity.requestStartCourse(courseId);
	}
}
