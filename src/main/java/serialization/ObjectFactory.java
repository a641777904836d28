package serialization;

/**
 * Makes the object for a field that FieldConfig marks; FieldConfig names this base class itself as
 * its default, meaning no factory was configured.
 */
public class ObjectFactory {
}
