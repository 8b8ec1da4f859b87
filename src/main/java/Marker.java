/**
 * Declares no methods, so implementing it adds a type without adding behavior.
 */
public interface Marker {}
