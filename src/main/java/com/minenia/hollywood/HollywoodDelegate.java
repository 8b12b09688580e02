/*
 * Adds nothing to HollywoodActivity and inherits all of its behaviour unchanged.
 */
package com.minenia.hollywood;

public class HollywoodDelegate extends HollywoodActivity {
}
