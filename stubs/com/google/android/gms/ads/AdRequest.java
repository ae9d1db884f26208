// Stand-in for Google Mobile Ads (an ad service no registry here serves): a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public Builder setRequestAgent(String agent) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
