/*
 * Set once in the constructor and never changed. PullService reads getString as hex text to
 * decrypt.
 */
package frame.http.bean;

/**
 * The body of an answer, as text.
 */
public class HttpResultBean {
	private String string;

	public HttpResultBean(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}
}
