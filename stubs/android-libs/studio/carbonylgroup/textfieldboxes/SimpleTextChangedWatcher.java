/*
 * Stand-in for the TextFieldBoxes library (studio.carbonylgroup.textfieldboxes), which no
 * registry here serves: only the members that this app calls.
 */
package studio.carbonylgroup.textfieldboxes;

public interface SimpleTextChangedWatcher {
    void onTextChanged(String theNewText, boolean isError);
}
