/*
 * Works out how the characters of an old string map onto a new one and where each character sits
 * during a move between the two. diff pairs characters greedily. needMove and stayHere query its
 * result from the old side and the new side. getOffset turns per-character widths and a progress
 * factor into a drawing position.
 */
package com.pelbelia.main.view.htextview.base;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CharacterUtils {

    /**
     * Each old character, in order, claims the first unclaimed equal character in the new string,
     * and moveSet stops a new index being claimed twice. For example, old "aba" and new "bab" give
     * a→1 and b→0. The last 'a' of the old string finds nothing and gets no entry.
     */
    public static List<CharacterDiffResult> diff(CharSequence oldString, CharSequence newString) {
        List<CharacterDiffResult> differentList = new ArrayList<>();
        Set<Integer> moveSet = new HashSet<>();
        for (int i = 0; i < oldString.length(); i++) {
            char c = oldString.charAt(i);
            for (int j = 0; j < newString.length(); j++) {
                // 如果newString已经被move过了，就继续寻找其他的新位置
                if (moveSet.contains(j)) {
                    continue;
                }
                char newChar = newString.charAt(j);
                if (c != newChar) {
                    continue;
                }
                moveSet.add(j);
                CharacterDiffResult result = new CharacterDiffResult();
                result.c = c;
                result.fromIndex = i;
                result.moveIndex = j;
                differentList.add(result);
                break;
            }
        }
        return differentList;
    }

    /**
     * Returns -1 when the old character at index has no match in the new string.
     */
    public static int needMove(int index, List<CharacterDiffResult> differentList) {
        for (CharacterDiffResult result : differentList) {
            if (result.fromIndex == index) {
                return result.moveIndex;
            }
        }
        return -1;
    }

    /**
     * True when the new character at index was claimed by some old character, rather than
     * appearing only in the new string.
     */
    public static boolean stayHere(int index, List<CharacterDiffResult> differentList) {
        for (CharacterDiffResult result : differentList) {
            if (result.moveIndex == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both x positions are prefix sums of the width lists, and the result interpolates linearly
     * between them. For example, startPosition 10 with widths [5,5] and toPosition 2 gives 20, and
     * lastStartPosition 10 with fromPosition 0 gives 10. A moveFactor of 0.5 then returns 15. Each
     * list needs at least as many entries as its position.
     */
    public static float getOffset(int fromPosition, int toPosition, float moveFactor,
                                  float startPosition, float lastStartPosition,
                                  List<Float> startPositionList, List<Float> lastStartPositionList) {
        for (int i = 0; i < toPosition; i++) {
            startPosition += (startPositionList.get(i));
        }
        for (int i = 0; i < fromPosition; i++) {
            lastStartPosition += (lastStartPositionList.get(i));
        }
        return (lastStartPosition + ((startPosition - lastStartPosition) * moveFactor));
    }

}
