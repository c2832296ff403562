package encoding;

/**
 * Describes an encoding by its name.
 */
public final class Encoding {

  private final String name;

  /**
   * name must be non-null, because equals, hashCode and toString all use it without checks.
   */
  private Encoding(String name) {
    if (name == null) {
      throw new NullPointerException("name is null");
    }
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Encoding)) {
      return false;
    }
    Encoding other = (Encoding) o;
    return this.name.equals(other.name);
  }

  /**
   * Constructs a new instance with the given name.
   */
  public static Encoding of(String name) {
    return new Encoding(name);
  }

  /** Returns the name. */
  public String getName() {return name;}

  /**
   * This is derived from name alone, so instances that are equal by equals always hash alike.
   */
  @Override
  public int hashCode() {
    return 1000003 ^ name.hashCode();
  }

  @Override
  public String toString() {
    return "Encoding{"+
        "name=\"" + name + "\"" +
        "}";
  }
}
