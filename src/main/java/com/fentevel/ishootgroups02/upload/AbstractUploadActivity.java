package com.fentevel.ishootgroups02.upload;

/**
 * Abstract base with no members of its own; AbstractUploadFactory.create returns instances of it.
 */
public abstract class AbstractUploadActivity {}
