/*
 * Marker interface with no methods that makes each response and payload type Serializable.
 */
package com.garnolor.data;

import java.io.Serializable;

public interface IData extends Serializable {

}
