/*
 * Marks a field whose value is the tree node's own id.
 */
package com.garnolor.view.treelistview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention keeps the mark readable through reflection while the app runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({
	ElementType.FIELD
})
public @interface TreeNodeId {

}
