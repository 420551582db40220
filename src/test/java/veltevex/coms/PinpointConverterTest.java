/*
 * Checks that convert reports a record of the wrong width and a non-numeric scale as
 * IncompatibleConversionsException.
 */
package veltevex.coms;

import static org.junit.Assert.assertThrows;

import veltevex.exceptions.IncompatibleConversionsException;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class PinpointConverterTest {

	@Test
	public void recordsOrRowsThatDoNotFitAreIncompatible() throws Exception {
		PinpointConverter.conversionsFile = File.createTempFile("conversions", ".csv");
		Files.writeString(PinpointConverter.conversionsFile.toPath(), "id,name,scale,offset\n1,T,0.1,-40\n2,H,x,0\n");
		int[] sensors = { 1, 0, 0, 0 };
		PinpointConverter.convert(List.of("0,1,2,3,4"), sensors);
		// Three cells against a five-column header fail the width check.
		assertThrows(IncompatibleConversionsException.class, () -> PinpointConverter.convert(List.of("0,1,2"), sensors));
		// Sensor 2's scale x fails BigDecimal parsing, which convert rethrows as this exception.
		assertThrows(IncompatibleConversionsException.class, () -> PinpointConverter.convert(List.of("0,1,2,3,4"),
				new int[] { 2, 0, 0, 0 }));
	}
}
