/*
 * Stand-in for the mtop client SDK's IMTOPDataObject (outside code, not served): marks request and
 * response data objects.
 */
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
