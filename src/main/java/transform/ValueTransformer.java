package transform;

/**
 * Converts the value of a field that FieldConfig marks; FieldConfig names this base class itself as
 * its default, meaning no transformer was configured.
 */
public class ValueTransformer {
}
