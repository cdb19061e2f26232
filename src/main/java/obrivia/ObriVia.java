package obrivia;

import net.neoforged.fml.common.Mod;

/**
 * Mod entry; the pause menu button comes from PauseMenuMixin, so there is nothing to set up here.
 */
@Mod("dreamcraft")
public class ObriVia {
}
