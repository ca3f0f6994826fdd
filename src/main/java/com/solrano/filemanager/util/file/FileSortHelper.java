/*
 * Builds comparators that order FileInfo entries by name, size, date or extension. One comparator
 * per method is made at construction and kept in a map, and setSortMethod picks which one
 * getComparator returns, name by default. Each comparator first separates directories from files
 * and compares only within the same kind.
 */
package com.solrano.filemanager.util.file;

import java.util.Comparator;
import java.util.HashMap;

/**
 *文件排序工具
 */
public class FileSortHelper {
	public enum SortMethod {
		name, size, date, type
	}

	private HashMap<SortMethod, Comparator> comparators;

	private SortMethod sortMethod;
	private boolean foldersLast;

	public FileSortHelper() {
		comparators = new HashMap<FileSortHelper.SortMethod, Comparator>();
		comparators.put(SortMethod.name, nameComparator);
		comparators.put(SortMethod.size, sizeComparator);
		comparators.put(SortMethod.date, dateComparator);
		comparators.put(SortMethod.type, typeComparator);

		sortMethod = SortMethod.name;
	}

	public void setSortMethod(SortMethod s) {
		sortMethod = s;
	}

	/**
	 * Collapses a long difference to -1, 0 or 1, since narrowing it to int could change its sign.
	 */
	private int signOf(long a) {
		return a > 0 ? 1 : (a < 0 ? -1 : 0);
	}

	abstract class BaseFileComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return compareFiles((FileInfo) o1, (FileInfo) o2);
		}

		public int compareFiles(FileInfo f1, FileInfo f2) {
			if (f1.IsDir == f2.IsDir)
				return compareSameType(f1, f2);
			// foldersLast keeps its default false, so a directory compares as -1 against a file
			// and folders sort first.
			if (foldersLast)
				return f1.IsDir ? 1 : -1;
			else
				return f1.IsDir ? -1 : 1;
		}

		protected abstract int compareSameType(FileInfo f1, FileInfo f2);
	}

	private Comparator nameComparator = new BaseFileComparator() {
		protected int compareSameType(FileInfo f1, FileInfo f2) {
			return f1.fileName.compareToIgnoreCase(f2.fileName);
		}
	};
	private Comparator sizeComparator = new BaseFileComparator() {
		protected int compareSameType(FileInfo f1, FileInfo f2) {
			return signOf(f1.fileSize - f2.fileSize);
		}
	};
	private Comparator dateComparator = new BaseFileComparator() {
		protected int compareSameType(FileInfo f1, FileInfo f2) {
			// f2 minus f1, so larger modification times, the newest entries, come first; size
			// above sorts smallest first.
			return signOf(f2.ModifiedDate - f1.ModifiedDate);
		}
	};
	private Comparator typeComparator = new BaseFileComparator() {
		protected int compareSameType(FileInfo f1, FileInfo f2) {
			int result = FileNameUtils.getExtension(f1.fileName)
					.compareToIgnoreCase(FileNameUtils.getExtension(f2.fileName));
			if (result != 0)
				return result;
			return FileNameUtils.getNameWithoutExtension(f1.fileName).compareToIgnoreCase(
					FileNameUtils.getNameWithoutExtension(f2.fileName));
		}
	};

	public Comparator getComparator() {
		return comparators.get(sortMethod);
	}
}
