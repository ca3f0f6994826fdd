/*
 * Maps list positions to letter sections and back, using each section's item count to precompute
 * where each section starts.
 */
package com.solrano.lxmessage.view;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class LetterSectionIndexer implements SectionIndexer{
	private final String[] sections;
	private final int[] sectionOffsets;
	private final int totalCount;
	
	public LetterSectionIndexer(String[] sections, int[] counts){
		if (sections == null || counts == null) {
	            throw new NullPointerException();
	        }
	        if (sections.length != counts.length) {
	            throw new IllegalArgumentException("The sections and counts arrays must have the same length");
	        }
	        
	        // The caller's array is kept and trimmed in place, with null names replaced by empty
	        // strings.
	        this.sections = sections;
	        sectionOffsets = new int[counts.length];
	        int offset = 0;
	        for (int i = 0; i < counts.length; i++) {
	        	if(this.sections[i] == null){
	        		this.sections[i]="";
	        	}else{
	        		this.sections[i] = this.sections[i].trim();
	        	}
	            // Offsets are running sums; counts {2, 0, 3} give offsets {0, 2, 2} and a total of
	            // 5.
	            sectionOffsets[i] = offset;
	            offset += counts[i];
	        }
	        totalCount = offset;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		if(sectionIndex < 0 || sectionIndex >= sections.length){
			return -1;
		}
		return sectionOffsets[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= totalCount) {
            return -1;
        }
		
		// A position that is not a section start steps back one position at a time until it
		// reaches one; with offsets {0, 2, 2}, position 4 recurses down to 2. Equal offsets left
		// by empty sections resolve to the last of them, so position 2 maps to section 2.
		int index = Arrays.binarySearch(sectionOffsets, position);
		
		if(index<0){
			return getSectionForPosition(position-1);
		}
		else if(index < 0){
			return -index-2;
		}else{
			while (index + 1 < sectionOffsets.length && sectionOffsets[index + 1] == position) {
				index++;
			}
			return index;
		}
	}

}
