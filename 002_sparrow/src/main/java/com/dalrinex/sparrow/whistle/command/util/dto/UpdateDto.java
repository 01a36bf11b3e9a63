package com.dalrinex.sparrow.whistle.command.util.dto;

/**
 * A line of the update file list (path, sha1, permission); one entry per path.
 */
public class UpdateDto {
	private String path;
	private String sha1;
	private String permission;

	public UpdateDto(String path, String sha1) {
		this(path, sha1, null);
	}

	public UpdateDto(String path, String sha1, String permission) {
		this.path = path;
		this.sha1 = sha1;
		this.permission = permission;
	}

	public String getPath() {
		return path;
	}

	public String getSha1() {
		return sha1;
	}

	public String getPermission() {
		return permission;
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UpdateDto)) {
			return false;
		}
		String other = ((UpdateDto) obj).path;
		return path == null ? other == null : path.equals(other);
	}
}
