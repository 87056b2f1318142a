/*
 * Stand-in for the mtop client SDK's BaseOutDo (outside code, not served): base of the classes a
 * response envelope is parsed into; subclasses hold the "data" object.
 */
package mtopsdk.mtop.domain;

public abstract class BaseOutDo implements IMTOPDataObject {

    public abstract Object getData();
}
