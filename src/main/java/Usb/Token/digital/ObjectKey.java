/*
 * Serializable carrier for one file's bytes with its name, a user, idToKhai and type, filled and
 * read only through its setters and getters; being Serializable, it can travel through Java object
 * streams, as the tests' WebApp reads one from a POST body and writes one back.
 */
package Usb.Token.digital;

import java.io.Serializable;

/**
 * A signed file as sent to the servlet at Util.SEVERLET, and the servlet's answer.
 */
public class ObjectKey implements Serializable {

    /**
     * Both ends of an object stream need a compatible class with this same value, or
     * ObjectInputStream rejects the object with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * setData and getData store and hand out this array itself, so callers share it with the
     * object.
     */
    private byte[] data;
    private String nameFile;
    private String user;
    private int idToKhai;
    private int type;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getNameFile() {
        return nameFile;
    }

    public void setNameFile(String nameFile) {
        this.nameFile = nameFile;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getIdToKhai() {
        return idToKhai;
    }

    public void setIdToKhai(int idToKhai) {
        this.idToKhai = idToKhai;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
