// Stand-in for the Socialize SDK's Entity (not served by any registry): the thing that is liked,
// shared or commented on, named by its key.
package com.socialize.entity;

public class Entity {
	private final String key;
	private final String name;

	private Entity(String key, String name) {
		this.key = key;
		this.name = name;
	}

	public static Entity newInstance(String key, String name) {
		return new Entity(key, name);
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}
}
