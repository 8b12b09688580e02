package com.minenia.hollywood.colorpickerview;

/**
 * Action mode enumeration.
 */
public enum ActionMode {
	ALWAYS,
	LAST
}
