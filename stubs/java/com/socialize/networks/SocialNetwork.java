// Stand-in for the Socialize SDK's SocialNetwork (not served by any registry): the networks that
// the share dialog offers.
package com.socialize.networks;

public enum SocialNetwork {
	FACEBOOK, TWITTER
}
