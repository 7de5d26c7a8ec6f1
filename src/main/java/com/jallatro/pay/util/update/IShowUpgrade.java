package com.jallatro.pay.util.update;

/** Shows the host's upgrade offer that the service announces. */
public interface IShowUpgrade {
	void showUpgrade(boolean up, String url, String type, String title, String items, String name);
}
