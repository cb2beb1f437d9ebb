package com.cyvorio.base.coretext;

/**
 * Base for the parsers that turn question text into the markup the coretext views render.
 */
public abstract class BaseTextParser {
}
