// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.trans.step;

public class StepMeta {
	private final String name;

	public StepMeta(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
