package app.filepanel;

import rb.l_2;

/**
 * Immutable pairing of a type string with a FileOperationResult; equality and hash cover both
 * fields.
 */
public final class AddFolderBean {

    private final String type;
    private final FileOperationResult value;

    /**
     * Both arguments are passed to l_2.f before being stored, so hashCode can dereference them
     * directly.
     */
    public AddFolderBean(String type, FileOperationResult value) {
        l_2.f(type, "type");
        l_2.f(value, "value");
        this.type = type;
        this.value = value;
    }

    public final String getType() {
        return type;
    }

    public final FileOperationResult getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AddFolderBean)) {
            return false;
        }
        AddFolderBean addFolderBean = (AddFolderBean) obj;
        if (!l_2.a(type, addFolderBean.type)) {
            return false;
        }
        if (!l_2.a(value, addFolderBean.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Same fields as equals, so equal beans share a hash.
        return (type.hashCode() * 31) + value.hashCode();
    }

    @Override
    public String toString() {
        return "AddFolderBean(type=" + type + ", value=" + value + ")";
    }
}
