package com.lorvevel.adforunity;

public final class R {
	private R() {
	}

	public static final class string {
		private string() {
		}

		public final static int app_name = 2131296265;
	}
}
