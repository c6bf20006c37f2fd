// Stand-in for the platform class norvora.common.util.xml.dom.output.Format, written for this project.
package norvora.common.util.xml.dom.output;

/**
 * Output settings for the {@link XMLOutputter}: a thin layer over a JDOM 2 format.
 */
public class Format {

  /**
   * How text content is written.
   */
  public enum TextMode {
    /** Text is written exactly as it is held. */
    PRESERVE
  }

  /** The JDOM format all calls are handed on to. */
  final org.jdom2.output.Format format;

  private Format(final org.jdom2.output.Format format) {
    this.format = format;
  }

  /**
   * @return a new format that indents by two spaces and trims text
   */
  public static Format getPrettyFormat() {
    return new Format(org.jdom2.output.Format.getPrettyFormat());
  }

  /**
   * Sets how text content is written.
   *
   * @return this format
   */
  public Format setTextMode(final TextMode mode) {
    format.setTextMode(org.jdom2.output.Format.TextMode.valueOf(mode.name()));
    return this;
  }
}
