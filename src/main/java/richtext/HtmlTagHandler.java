package richtext;

import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.TypefaceSpan;

import java.util.Vector;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {
  private final static String TAG_CENTER = "center";

  private final static String TAG_CODE = "code";

  /**
   * Stack of open list tags (ul, ol, dd)
   */
  private final Vector<String> listStack = new Vector<String>();

  /**
   * Item counters of the enclosing lists, parallel to listStack
   */
  private final Vector<Integer> indexStack = new Vector<Integer>();

  private int itemIndex = 0;

  @Override
  public void handleTag(boolean opening, String tag, Editable output,
                        XMLReader xmlReader) {

    if (opening) {
      // opening tag
      if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol") || tag.equalsIgnoreCase("dd")) {
        listStack.add(tag);
        indexStack.add(itemIndex);
        // Numbering restarts at 1 when a list opens and resumes the enclosing count when it closes.
        itemIndex = 0;
      } else if (tag.equalsIgnoreCase(TAG_CODE)) {
        insertSpanAtEnd(output, new CodeMarker());
      } else if (tag.equalsIgnoreCase(TAG_CENTER)) {
        insertSpanAtEnd(output, new CenterMarker());
      }
    } else {
      // closing tag
      if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol") || tag.equalsIgnoreCase("dd")) {
        int i = listStack.lastIndexOf(tag);
        if (i >= 0) {
          listStack.remove(i);
          itemIndex = indexStack.remove(i);
        }
      } else if (tag.equalsIgnoreCase("li")) {
        addListItem(output);
      } else if (tag.equalsIgnoreCase(TAG_CODE)) {
        replaceSpan(output, CodeMarker.class, new TypefaceSpan("monospace"),
                false);
      } else if (tag.equalsIgnoreCase(TAG_CENTER)) {
        replaceSpan(output, CenterMarker.class, new AlignmentSpan.Standard(
            Layout.Alignment.ALIGN_CENTER), true);
      }
    }
  }

  /**
   * Inserts an object into a text buffer (extending the text if necessary).
   * Call from opening tags to have the objects avaialble for replacement by
   * #replaceSpan when you hit the closing tag.
   */
  private void insertSpanAtEnd(Editable text, Object span) {
    int length = text.length();
    // A zero-width mark at the end stays at the opening position while the element's content is
    // appended after it.
    text.setSpan(span, length, length, Spanned.SPAN_MARK_MARK);
  }

  /**
   * Replaces object of type kind in text with substitute, unless their
   * starting and ending positions are the same.
   *
   * @param text           Text buffer
   * @param kind           Class of object to replace
   * @param substitute     Object to replace kind with
   * @param requireNewline Whether a newline should be appended to text as
   *                       part of the replacement operation.
   */
  private void replaceSpan(Editable text, Class kind, Object substitute,
                             boolean requireNewline) {
    Object parm = findOpenSpan(text, kind);
    if (parm == null) {
      return;
    }
    int where = text.getSpanStart(parm);
    int len = text.length();
    text.removeSpan(parm);
    // When the element enclosed no text, the marker is dropped and no substitute is attached.
    if (where != len) {
      if (requireNewline) {
        // The trailing newline ends the paragraph, so a paragraph-level span like alignment covers
        // whole lines.
        text.append("\n");
        len++;
      }
      text.setSpan(substitute, where, len,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

  }

  /**
   * Finds the last span in text that has spanFlags = Spanned.SPAN_MARK_MARK
   */
  private Object findOpenSpan(Editable text, Class kind) {
    Object[] spans = text.getSpans(0, text.length(), kind);
    if (spans.length == 0) {
      return null;
    }
    // Scanning backwards picks the most recently opened marker that is still zero-width, so nested
    // tags of the same kind close innermost first.
    for (int i = spans.length; i > 0; i--) {
      if (text.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK) {
        return spans[i - 1];
      }
    }
    return null;
  }

  private void addListItem(Editable editable) {
    if (listStack.isEmpty()) {
      return;
    }
    // Only ul and ol items get formatting; items whose innermost list is dd only appear as text.
    if (listStack.lastElement().equals("ul")) {
      editable.append("\n");
      String[] lines = editable.toString().split("\n");
      int lastIndex = lines.length - 1;
      // Adding the newline first means the split's last element is this item's text, because
      // trailing empty strings are dropped. For "a\nbc" the buffer becomes "a\nbc\n" (length 5)
      // and the last line is "bc", so firstPos = 5 - 2 - 1 = 2, the 'b'.
      int firstPos = editable.length() - lines[lastIndex].length() - 1;
      // Indent grows 15 per open list level, so a depth of 2 gives 30.
      editable.setSpan(new BulletSpan(listStack.size() * 15), firstPos,
          editable.length(), 0);
    } else if (listStack.lastElement().equals("ol")) {
      itemIndex++;
      editable.append("\n");
      String[] lines = editable.toString().split("\n");
      int lastIndex = lines.length - 1;
      int firstPos = editable.length() - lines[lastIndex].length() - 1;
      // The span end is read after this insert, so the "n. " prefix falls inside the margin span.
      editable.insert(firstPos, itemIndex + ". ");
      editable.setSpan(new LeadingMarginSpan.Standard(listStack.size() * 15),
          firstPos, editable.length(), 0);
    }
  }

  private static class CenterMarker {
  }

  private static class CodeMarker {
  }

}
