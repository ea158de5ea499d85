// Stand-in for the Socialize SDK's Like (not served by any registry): a like kept on the device.
package com.socialize.entity;

public class Like {
	private final Entity entity;

	public Like(Entity entity) {
		this.entity = entity;
	}

	public Entity getEntity() {
		return entity;
	}
}
