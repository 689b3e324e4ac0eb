package com.getui.gtc.tasks;

/** A periodic report run by the schedule queue. */
public interface Task extends Runnable {
}
