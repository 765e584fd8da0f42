/*
 * Plain record of one character's old and new positions, for animating a change of text.
 */
package com.pelbelia.main.view.htextview.base;

/**
 * One character shared by the old and the new text: where it was and where it moves to.
 */
public class CharacterDiffResult {
    public char c;
    public int fromIndex;
    public int moveIndex;
}
