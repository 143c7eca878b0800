package obvatia.bl.session;

import obvatia.bl.garment.SoundConfiguration;
import obvatia.exceptions.ServerArchipelException;

/**
 * Gives remote clients the sound configurations of the server.
 */
public interface IAppServerSoundConfig {

	/**
	 * Takes the ID of the sound configuration; failures reach the client as
	 * ServerArchipelException.
	 */
	SoundConfiguration getSoundConfiguration(long id) throws ServerArchipelException;
}
